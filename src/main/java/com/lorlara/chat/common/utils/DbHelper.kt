/*
 * Routes generic insert, query, update and delete calls to the DAO for RedPacketTake entities from
 * the application's database session. Values of any other type are silently ignored, and query
 * returns null for any other class.
 */
package com.lorlara.chat.common.utils

import com.lorlara.chat.ChatApp
import com.lorlara.chat.common.db.entity.RedPacketTake
import com.lorlara.chat.common.db.entity.RedPacketTakeDao

object DbHelper {
    /**
     * Looked up again on every access through the application context, so the application object
     * must be a ChatApp.
     */
    private val redDao: RedPacketTakeDao? get() = (ChatApp.getContext() as ChatApp).daoSession.redPacketTakeDao

    /**
     * insertOrReplace overwrites an existing row with the same key instead of failing on a
     * duplicate.
     */
    fun <T> insert(entity: T) {
        when (entity) {
            is RedPacketTake -> redDao?.insertOrReplace(entity)
            else -> {
            }
        }
    }

    /**
     * condition must be a String red packet id, otherwise the cast fails; the result lists every
     * row whose RedPacketId equals it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <M, T> query(condition: M, tag: Class<T>) : List<T>? =
        when (tag) {
            RedPacketTake::class.java -> redDao?.queryBuilder()?.where(
                RedPacketTakeDao.Properties.RedPacketId.eq(condition as String))?.list() as List<T>
            else -> null
        }

    fun <T> upDate(entity: T) {
        when (entity) {
            is RedPacketTake -> redDao?.update(entity)
            else -> {
            }
        }
    }

    fun <T> delete(entity: T) {
        when (entity) {
            is RedPacketTake -> redDao?.delete(entity)
            else -> {
            }
        }
    }

    fun deleteAll() {
        redDao?.deleteAll()
    }
}
