package com.quavalia.aicompanion.platform.business.media
