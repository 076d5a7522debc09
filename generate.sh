#!/usr/bin/env bash
# Run by the build at generate-sources: puts the AAR libraries' classes on the class path, makes R and the
# resource table with aapt, the Binder interfaces with aidl and the protocol classes with protoc.
set -euo pipefail
t=target; gen=$t/generated-sources/r
mkdir -p $t/classes $gen $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=(com.calravo.imlib com.priletor.photopicker)
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $gen -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
for f in $(grep -rlE '^\s*(oneway\s+)?interface ' src/main/aidl 2>/dev/null); do aidl -I src/main/aidl -o $gen "$f"; done
protos=$(find src/main/proto -name '*.proto' 2>/dev/null)
[ -z "$protos" ] || protoc -I src/main/proto --java_out=$gen $protos
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.priletor.helpdesk
EOT
