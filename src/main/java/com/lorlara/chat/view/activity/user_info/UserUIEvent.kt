/*
 * Declares an empty event class with no fields or behavior.
 */
package com.lorlara.chat.view.activity.user_info

class UserUIEvent
