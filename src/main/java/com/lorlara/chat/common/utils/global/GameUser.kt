/*
 * Persists game-screen preferences in MMKV: the floating ball's X and Y and the microphone and
 * speaker switches go in the separate mmapID_game instance, and the game data string goes in the
 * default one. Each accessor reopens its instance on every call, so the object holds no state of
 * its own and calls may come in any order.
 */
package com.lorlara.chat.common.utils.global

import com.tencent.mmkv.MMKV

object GameUser {

    private const val mkFloatView_X = "mk_floatView_X"
    private const val mkFloatView_Y = "mk_floatView_Y"

    private const val mkMicrophone = "mk_microphone"
    private const val mkSpeaker = "mk_speaker"
    private const val mkGameData = "mk_gameData"
    private const val mmapID_game = "mmapID_game"




    /**
     * 悬浮球 X 坐标
     */
    fun getFloatViewX(currentX: Int): Int {
        // Returns the saved X, falling back to currentX both when nothing was saved yet and when
        // the instance cannot be opened.
        return MMKV.mmkvWithID(
            mmapID_game
        )?.decodeInt(mkFloatView_X, currentX) ?: (currentX)
    }

    /**
     * 悬浮球 X 坐标
     */
    fun setFloatViewX(x: Int) {
        MMKV.mmkvWithID(
            mmapID_game
        )?.encode(mkFloatView_X, x)
    }

    /**
     * 悬浮球 Y 坐标
     */
    fun getFloatViewY(currentY: Int): Int {
        return MMKV.mmkvWithID(
            mmapID_game
        )?.decodeInt(mkFloatView_Y, currentY) ?: currentY
    }

    /**
     * 悬浮球 Y 坐标
     */
    fun setFloatViewY(y: Int) {
        MMKV.mmkvWithID(
            mmapID_game
        )?.encode(mkFloatView_Y, y)
    }


    /**
     * 麦克风状态
     */
    val microphoneState: Boolean get() {
        // Defaults to true, so audio counts as on until false is written; speakerState follows the
        // same rule.
        return MMKV.mmkvWithID(
            mmapID_game
        )?.decodeBool(mkMicrophone, true) ?: true
    }

    /**
     * 保存麦克风状态
     */
    fun setMicrophoneState(microphoneState: Boolean) {
        MMKV.mmkvWithID(
            mmapID_game
        )?.encode(mkMicrophone, microphoneState)
    }

    /**
     * 获取扬声器状态
     */
    val speakerState: Boolean get() {
        return MMKV.mmkvWithID(
            mmapID_game
        )?.decodeBool(mkSpeaker, true) ?: true
    }

    /**
     * 保存扬声器状态
     */
    fun setSpeakerState(speakerState: Boolean) {
        MMKV.mmkvWithID(
            mmapID_game
        )?.encode(mkSpeaker, speakerState)
    }



    /**
     * Kept in the default instance, so GlobalUser.clearAll erases it while position and audio
     * settings survive.
     */
    fun getGameData(): String? =
        MMKV.defaultMMKV()?.decodeString(mkGameData, null)

    fun setGameData(data: String) {
        MMKV.defaultMMKV()?.encode(mkGameData, data)
    }


}
