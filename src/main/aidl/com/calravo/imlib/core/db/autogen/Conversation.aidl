package com.calravo.imlib.core.db.autogen;

parcelable Conversation;
