/* Part of the backend stand-in (test code): saving and deleting shipping addresses and the region table of the address
 * picker (used by the store's purchases). ACTIVITY_ADDRESS, their list, is served by ActivityApi. */
package com.lorlara.chat.server

class AddressApi(s: BackendServer) {
    private var nextId = 1

    /** A small region table: province, its cities, their counties (areaId, name). */
    private val regions = listOf(
        Triple(44, "广东省", listOf(4401 to "广州市", 4403 to "深圳市")),
        Triple(11, "北京市", listOf(1101 to "北京市")),
    )
    private val counties = mapOf(
        4401 to listOf(440104 to "越秀区", 440106 to "天河区"), 4403 to listOf(440304 to "福田区"),
        1101 to listOf(110101 to "东城区", 110105 to "朝阳区"),
    )

    private val saved = listOf("cnee", "phone", "address", "provinceId", "provinceName", "cityId", "cityName", "areaId", "areaName")

    /** A user's addresses, newest first (the app takes list[0] as the default). They are kept with the receipt
     * addresses of ActivityApi, whose ACTIVITY_ADDRESS lists them. */
    private fun BackendServer.of(user: Account) = api<ActivityApi>().addresses.getOrPut(user.userId) { mutableListOf() }

    init {
        val a = s.accounts
        // AREA_LIST: provinces with their cities and counties
        s.route("/app/area/list/all") {
            fun area(id: Int, parent: Int, name: String, children: List<Any>) = mapOf("areaId" to id, "parentId" to parent, "areaName" to name, "children" to children)
            regions.map { (p, pName, cities) ->
                area(p, 0, pName, cities.map { (cId, cName) -> area(cId, p, cName, counties[cId]!!.map { (id, n) -> area(id, cId, n, emptyList()) }) })
            }
        }
        // ADDRESS_SAVE {cnee, phone, address, province/city/area Id and Name, userAddressId, userId}: a new address, or
        // the user's address userAddressId updated in the fields sent (those sent as null are kept)
        s.route("/app/user/address/add") { c ->
            val user = a.user(c.token)
            val mine = s.of(user)
            val id = c.str("userAddressId")
            val i = if (id == null) -1 else mine.indexOfFirst { it["userAddressId"] == id }.also { if (it < 0) throw Fail(BAD_REQUEST, "地址不存在") }
            val address = if (i < 0) linkedMapOf<String, Any?>("userAddressId" to (nextId++).toString(), "userId" to user.userId, "nickname" to user.nickname)
            else LinkedHashMap(mine[i])
            for (k in saved) if (c.str(k) != null) address[k] = c.params[k]!!.asJsonPrimitive.let { if (it.isNumber) it.asInt else it.asString }
            if (i < 0) mine.add(0, address) else mine[i] = address
            null
        }
        // ADDRESS_DELETE {userAddressId}
        s.route("/app/user/address/del") { c ->
            val user = a.user(c.token)
            if (!s.of(user).removeIf { it["userAddressId"] == c.str("userAddressId") }) throw Fail(BAD_REQUEST, "地址不存在")
            null
        }
    }
}
