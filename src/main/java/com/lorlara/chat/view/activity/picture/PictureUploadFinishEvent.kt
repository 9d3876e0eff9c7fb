package com.lorlara.chat.view.activity.picture

/* Posted once the uploaded pictures have been added to the album. */
class PictureUploadFinishEvent
