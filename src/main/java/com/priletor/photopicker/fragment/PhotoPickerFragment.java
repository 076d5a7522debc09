/*
 * Builds albums from MediaStore images in onCreate, shows the chosen album in a grid of square
 * cells, and keeps the selection as an ordered list of file paths inside the adapter. The host
 * must be PhotoPickerActivity: selection changes update its preview button text, and photo taps
 * hand it a PhotoPreviewFragment to show. The album dialog swaps the adapter's photo list without
 * touching the selection, so ticks survive switching albums. When the preview returns, its list
 * replaces the selection, and the picker may then finish itself with that list.
 */
package com.priletor.photopicker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.priletor.photopicker.PhotoPicker;
import com.priletor.photopicker.R;
import com.priletor.photopicker.activity.PhotoPickerActivity;
import com.priletor.photopicker.album.Album;
import com.priletor.photopicker.album.PhotoItem;
import com.priletor.photopicker.listener.OnItemCheckListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker grid: the device's photos by album (all photos first), each with a check box.
 * Tapping a photo previews the album in place; the preview button opens PhotoPreviewActivity
 * over the selection, whose result comes back here through the activity.
 */
public class PhotoPickerFragment extends Fragment {
    /**
     * The request code PhotoPicker.Builder.start uses for PhotoPreviewActivity.
     */
    public static final int PREVIEW_REQUEST_CODE = 666;

    /**
     * Created in onCreate and shared with the activity through getAdapter; it holds both the shown
     * photos and the selection.
     */
    private PhotoGridAdapter adapter;
    private List<Album> albums = new ArrayList<>();
    private boolean previewEnable;
    /**
     * Must be at least 1, because GridLayoutManager rejects smaller spans and the cell height is
     * divided by it.
     */
    private int columnCount;

    /**
     * The argument keys are the same strings that PhotoPickerBuilder puts in its Intent extras.
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int columnCount, int maxCount, ArrayList<String> originalPhotos) {
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("SHOW_CAMERA", showCamera);
        args.putBoolean("SHOW_GIF", showGif);
        args.putBoolean("PREVIEW_ENABLED", previewEnable);
        args.putInt("column", columnCount);
        args.putInt("MAX_COUNT", maxCount);
        args.putStringArrayList("ORIGINAL_PHOTOS", originalPhotos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewEnable = getArguments().getBoolean("PREVIEW_ENABLED");
        columnCount = getArguments().getInt("column");
        // Made here rather than in onCreateView: the activity asks for it right after the commit.
        adapter = new PhotoGridAdapter();
        // The initial selection keeps the given order, and that is the order the preview later
        // pages through.
        if (getArguments().getStringArrayList("ORIGINAL_PHOTOS") != null) {
            adapter.selectedPhotos.addAll(getArguments().getStringArrayList("ORIGINAL_PHOTOS"));
        }
        // Runs before the adapter gets a photo list, because album 0, the all-photos album, is
        // filled here.
        loadAlbums(getArguments().getBoolean("SHOW_GIF"));
        if (!albums.isEmpty()) {
            // Starts on album 0, the all-photos album that loadAlbums adds first.
            adapter.photos = albums.get(0).getPhotos();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The grid is built in code; the adapter already exists, so the view only attaches it.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), columnCount));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, so the preview button shows any count from
        // ORIGINAL_PHOTOS; three preselected paths, for example, give the preview string followed
        // by "(3)".
        onSelectionChanged();
    }

    private void loadAlbums(boolean showGif) {
        // Gives mime_type in ('image/jpeg', 'image/png'), with 'image/gif' added inside the
        // brackets when gifs are shown.
        String selection = MediaStore.Images.Media.MIME_TYPE + " in ('image/jpeg', 'image/png'"
                + (showGif ? ", 'image/gif')" : ")");
        // The projection order fixes the column indexes read below: 0 is the id, 1 the file path,
        // 2 the bucket id and 3 the bucket name. Rows come newest first, so each bucket's first
        // row is its newest photo.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The all-photos album is added before the null check, so a null cursor still leaves one
        // empty album.
        Album all = new Album();
        all.setName(getString(R.string.__picker_all_image));
        albums.add(all);
        if (cursor == null) {
            return;
        }
        Map<String, Album> buckets = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            int imageId = cursor.getInt(0);
            String path = cursor.getString(1);
            String bucketId = cursor.getString(2);
            // Skips files that are empty or gone; File.length returns 0 for a file that does not
            // exist.
            if (new File(path).length() <= 0) {
                continue;
            }
            // The first row seen for a bucket creates its album, and because rows come newest
            // first, that row's photo becomes the cover.
            Album album = buckets.get(bucketId);
            if (album == null) {
                album = new Album();
                album.setBucketId(bucketId);
                album.setName(cursor.getString(3));
                album.setCoverPath(path);
                buckets.put(bucketId, album);
            }
            // Each kept photo goes into both its bucket and the all-photos album, so the
            // all-photos count equals the sum of the bucket counts.
            album.addPhoto(imageId, path);
            all.addPhoto(imageId, path);
        }
        cursor.close();
        // Buckets follow the LinkedHashMap's insertion order, which is the order of their newest
        // photos, and come after the all-photos album.
        albums.addAll(buckets.values());
    }

    public PhotoGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * The title bar's right text: choose the album shown in the grid.
     */
    public void onRightTitleClick() {
        // Each entry shows the name and photo count, so an album X with 12 photos reads "X (12)";
        // the dialog index equals the album index.
        String[] names = new String[albums.size()];
        for (int i = 0; i < albums.size(); i++) {
            names[i] = albums.get(i).getName() + " (" + albums.get(i).getPhotos().size() + ")";
        }
        new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the shown list changes; selectedPhotos is keyed by path, so ticks made in
                // other albums stay.
                adapter.photos = albums.get(which).getPhotos();
                adapter.notifyDataSetChanged();
                // Looks the title up in the activity by the id that PickPhotoTopBarView gives its
                // title view.
                TextView title = (TextView) getActivity().findViewById(R.id.__picker_tv_title);
                title.setText(albums.get(which).getName());
            }
        }).show();
    }

    /**
     * The preview button: page through the selection, where photos can be unticked again.
     */
    public void onPreviewButtonClick(View view) {
        // An empty selection only shows a toast; nothing is launched.
        if (adapter.selectedPhotos.isEmpty()) {
            Toast.makeText(getActivity(), "还没有选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes a copy of the selection and starts at its first entry; the result arrives in
        // onActivityResult through the activity, with PREVIEW_REQUEST_CODE.
        PhotoPicker.newBuilder()
                .setPhotos(new ArrayList<>(adapter.selectedPhotos))
                .setAction(1)
                .setCurrentItem(0)
                .start(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancellations and results without data leave the selection
        // untouched.
        if (requestCode != PREVIEW_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
        // The returned list replaces the whole selection, so photos unticked in the preview drop
        // out; a missing list clears it.
        adapter.selectedPhotos.clear();
        if (photos != null) {
            adapter.selectedPhotos.addAll(photos);
        }
        // Refreshes the whole grid, since the tick of any visible cell may have changed.
        adapter.notifyDataSetChanged();
        onSelectionChanged();
        // Sent from the preview: the picker is done with the same result.
        if (data.getBooleanExtra("from_photo_picker", false) && !adapter.selectedPhotos.isEmpty()) {
            Intent intent = new Intent();
            // Sends a copy of the selection under SELECTED_PHOTOS; when the selection is empty,
            // the picker stays open instead.
            intent.putStringArrayListExtra("SELECTED_PHOTOS", adapter.getSelectedPhotoPaths());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Called after each change to selectedPhotos, so the count on the button stays in step.
     */
    private void onSelectionChanged() {
        int count = adapter.selectedPhotos.size();
        ((PhotoPickerActivity) getActivity()).setPreviewButtonText(count > 0
                ? getString(R.string.__picker_preview) + "(" + count + ")" : getString(R.string.__picker_preview));
    }

    private void onPhotoClick(int position) {
        // With preview off, a tap on the photo does nothing; only the check box changes the
        // selection.
        if (previewEnable) {
            ((PhotoPickerActivity) getActivity()).showPreview(
                    PhotoPreviewFragment.newInstance(albumPaths(), position));
        }
    }

    /**
     * Paths come in grid order, so the tapped adapter position is also the preview's page index.
     */
    private List<String> albumPaths() {
        List<String> paths = new ArrayList<>();
        for (PhotoItem photo : adapter.photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
        private List<PhotoItem> photos = new ArrayList<>();
        /**
         * A list, not a set: the order is selection order, contains and remove scan linearly, and
         * remove drops only the first copy of a duplicate path.
         */
        private List<String> selectedPhotos = new ArrayList<>();
        private OnItemCheckListener onItemCheckListener;

        public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
            this.onItemCheckListener = onItemCheckListener;
        }

        /**
         * Returns the live list; changes made through it skip onSelectionChanged.
         */
        public List<String> getSelectedPhotos() {
            return selectedPhotos;
        }

        /**
         * A copy, so ticks made later do not alter a list that has already been handed out.
         */
        public ArrayList<String> getSelectedPhotoPaths() {
            return new ArrayList<>(selectedPhotos);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row height set below is widthPixels / columnCount, e.g. 1080 / 4 = 270 pixels;
            // integer division drops any remainder.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_photo, parent, false);
            // Square cells filling the screen width.
            itemView.getLayoutParams().height = parent.getResources().getDisplayMetrics().widthPixels / columnCount;
            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, int position) {
            final PhotoItem photo = photos.get(position);
            holder.photoView.setImageURI(Uri.fromFile(new File(photo.getPath())));
            // The tick state comes from the path, so a recycled holder shows the right state.
            holder.checkBox.setChecked(selectedPhotos.contains(photo.getPath()));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, since the position at bind time may be
                    // stale after the list changes.
                    int pos = holder.getAdapterPosition();
                    // isCheck is the state before this tap, and selectedPhotos.size() is the count
                    // before it, as the listener contract expects.
                    boolean isCheck = selectedPhotos.contains(photo.getPath());
                    // With no listener, every tap toggles; a listener that returns false vetoes
                    // the change.
                    if (onItemCheckListener == null
                            || onItemCheckListener.onItemCheck(pos, photo, isCheck, selectedPhotos.size())) {
                        if (isCheck) {
                            selectedPhotos.remove(photo.getPath());
                        } else {
                            selectedPhotos.add(photo.getPath());
                        }
                        onSelectionChanged();
                    }
                    // Runs even after a veto: the CheckBox toggled itself on click, and rebinding
                    // resets it to what selectedPhotos says.
                    notifyItemChanged(pos);
                }
            });
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position at tap time becomes the preview's starting page.
                    onPhotoClick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView photoView;
            private CheckBox checkBox;

            PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = (SimpleDraweeView) itemView.findViewById(R.id.__picker_iv_photo);
                checkBox = (CheckBox) itemView.findViewById(R.id.__picker_cb_selected);
            }
        }
    }
}
