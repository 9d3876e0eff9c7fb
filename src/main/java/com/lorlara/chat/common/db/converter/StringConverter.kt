/*
 * Turns a string list into one comma-joined column value for GreenDao, and splits it back into a
 * list on read.
 */
package com.lorlara.chat.common.db.converter

import org.greenrobot.greendao.converter.PropertyConverter

/** GreenDao 转化 数据*/
class StringConverter: PropertyConverter<List<String>,String> {
    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        // A null or empty list is stored as null, so it reads back as null rather than an empty
        // list.
        return if (entityProperty!=null&&entityProperty.isNotEmpty()){
            val result = StringBuilder()
            for (item in entityProperty) {
                // Every item gets a trailing comma, so ["a","b"] becomes "a,b,".
                result.append(item).append(",")
            }
            result.toString()
        }else null
    }

    override fun convertToEntityProperty(databaseValue: String?): List<String>? {
        return if (databaseValue!=null&&databaseValue.isNotEmpty()){
            // 存储时每项后都带有 ","，拆分前去掉末尾的分隔符
            databaseValue.removeSuffix(",").split(",")
        }else null
    }

}
