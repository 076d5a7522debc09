package com.calravo.imlib.core.bean;

parcelable AppSPKeyInfo;
