/*
 * Holds start-up lists of games, tagged accounts and hot team ids, with lookups over specificUsers
 * that each take the first match.
 */
package com.lorlara.chat.data.bean.game

/**
 * 启动参数, 包括游戏列表/热门队伍ID列表/特殊账户列表
 */
data class StartDataBean(
    val games: List<GameInfo>?,
    val specificUsers: List<SpecificUsers>?,
    val hotTeamIds: List<String>?
){
    /**
     * 是否包含特殊账户
     * @param account 需要查询的id
     */
    fun isContainsSpecialAccounts(account: String?): Boolean {
        // A null account matches any entry whose userId is null.
        return specificUsers?.isNotEmpty() == true && specificUsers.find { account == it.userId } != null
    }

    /**
     * 是否包含标签为 qixiaogou 的账户
     */
    fun isContainsXQG(): Boolean {
        return specificUsers?.find { "qixiaogou" == it.tag } != null
    }
    /**
     * JvmName gives the getter a name that does not clash with isContainsXQG().
     */
    val isContainsXQG: Boolean @JvmName("containsXQG") get() = isContainsXQG()

    /**
     * 根据TAG获取对应的账户ID
     * @param tagLabel 账户的标签
     */
    fun getAccountByTag(tagLabel: String): String? {
        // Null if the list is null, no tag matches, or the first match lacks a userId.
        return specificUsers?.find { tagLabel == it.tag }?.userId
    }
}
