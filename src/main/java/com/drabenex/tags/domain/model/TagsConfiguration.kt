package com.drabenex.tags.domain.model
