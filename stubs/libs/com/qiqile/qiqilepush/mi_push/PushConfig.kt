// Stand-in for the qiqile push module's config: the NIM mix-push settings handed to SDKOptions.mixPushConfig.
// There is no vendor push here, so it carries no vendor ids.
package com.qiqile.qiqilepush.mi_push

import com.netease.nimlib.sdk.mixpush.MixPushConfig

val pushConfig: MixPushConfig = MixPushConfig()
