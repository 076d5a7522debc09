/*
 * Provides null-aware Parcel writers and readers for strings, boxed numbers, booleans and
 * Parcelables. Each write puts an int flag first, then the value only when it is non-null, and
 * each read consumes the flag and then the value only if the flag is 1. A reader must be paired
 * with the writer of the same type in the same order, because a mismatch misaligns every later
 * read.
 */
package com.calravo.imlib.core.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能实现Parcel各数据类型写入和读取
 * 每个值前写入一个标记：1 表示有值，0 表示 null
 */
public class ParcelHelper {
	public static void writeString(Parcel out, String value) {
		if (value != null) {
			out.writeInt(1);
			out.writeString(value);
		} else {
			out.writeInt(0);
		}
	}

	public static void writeLong(Parcel out, Long value) {
		if (value != null) {
			out.writeInt(1);
			out.writeLong(value);
		} else {
			out.writeInt(0);
		}
	}

	public static void writeInteger(Parcel out, Integer value) {
		if (value != null) {
			out.writeInt(1);
			out.writeInt(value);
		} else {
			out.writeInt(0);
		}
	}

	public static void writeFloat(Parcel out, Float value) {
		if (value != null) {
			out.writeInt(1);
			out.writeFloat(value);
		} else {
			out.writeInt(0);
		}
	}

	public static Float readFloat(Parcel in) {
		return (in.readInt() == 1) ? in.readFloat() : null;
	}

	public static Integer readInteger(Parcel in) {
		return (in.readInt() == 1) ? in.readInt() : null;
	}

	public static Long readLong(Parcel in) {
		return (in.readInt() == 1) ? in.readLong() : null;
	}

	public static String readString(Parcel in) {
		return (in.readInt() == 1) ? in.readString() : null;
	}

	public static <T extends Parcelable> T readParcelable(Parcel in,
			Class<T> cls) {
		// Uses the class loader of cls to find the stored class.
		return (in.readInt() == 1) ? in.readParcelable(cls.getClassLoader())
				: null;
	}

	public static <T extends Parcelable> void writeParcelable(Parcel out,
			T value) {
		if (value != null) {
			out.writeInt(1);
			out.writeParcelable(value, 0);
		} else {
			out.writeInt(0);
		}
	}

	public static Boolean readBoolean(Parcel in) {
		// Unlike the other readers, an absent value gives false rather than null; a written
		// Boolean takes two ints, the flag and then 1 or 0.
		return (in.readInt() == 1) ? (in.readInt() == 1) : false;
	}

	public static void writeBoolean(Parcel out, Boolean value) {
		if (value != null) {
			out.writeInt(1);
			out.writeInt(value ? 1 : 0);
		} else {
			out.writeInt(0);
		}
	}
}
