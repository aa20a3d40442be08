package com.tencent.bugly.proguard
