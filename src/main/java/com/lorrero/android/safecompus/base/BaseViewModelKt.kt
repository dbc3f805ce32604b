package com.lorrero.android.safecompus.base
