/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.lorlara.chat.data.bean.daily_task

class UploadCertificateOverEvent
