package com.drabenex.ads.core.utils
