/*
 * Reuses CommonWebActivity under its own class name, adding no behaviour.
 */
package com.lorlara.chat.view.activity.web

class AgreementActivity : CommonWebActivity()
