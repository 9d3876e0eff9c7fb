/* Part of the backend stand-in (test code): the store: recommended and low-price goods, the goods detail and
 * buying with balance and 乐豆, the categories. The store has no goods until a test adds them ([StoreApi.add]). */
package com.lorlara.chat.server

/** Goods on sale: [amount] and [marketValue] in fen; [currency] 乐豆 paid on top of the amount per item. */
class Goods(val id: String, val name: String, val amount: Long, val currency: Int, val marketValue: Long, val hot: Boolean)

/** A purchase: the goods, how many, what was paid, and the shipping address sent (none when the service fills it in). */
class Order(val id: String, val user: Account, val goods: Goods, val count: Int, val amount: Long, val beans: Int, val address: Map<String, String?>)

/** A category of the store's goods, with its sub-categories ([children]: goodsTypeId to name); [subject] the app's
 * goodsSubject. */
class GoodsType(val id: Int, val name: String, val subject: Int, val children: Map<Int, String>)

class StoreApi(s: BackendServer) {
    val goods = mutableListOf<Goods>()

    /** The store's categories, as the operator arranged them: none until a test adds one. */
    val types = mutableListOf<GoodsType>()
    val orders = mutableListOf<Order>()
    private var nextId = 1

    fun add(name: String, amount: Long, currency: Int = 0, marketValue: Long = amount, hot: Boolean = true) =
        Goods("G" + nextId++, name, amount, currency, marketValue, hot).also { goods += it }

    /** The goods in the field names of the app's CommodityInfoBean / StoreInfoBean / RecommendItem. */
    private fun bean(g: Goods) = mapOf(
        "goodsId" to g.id, "goodsName" to g.name, "amount" to g.amount, "currency" to g.currency, "marketValue" to g.marketValue,
        "hotType" to if (g.hot) 1 else 0, "monthSales" to orders.filter { it.goods == g }.sumOf { it.count }.toString(),
        "supplierName" to "乐选", "coverUrl" to "", "imageUrl" to "", "goodsDetailUrls" to null, "isLimited" to 0, "isSeckill" to 0,
        "seckillType" to 0, "seckillNumber" to 0, "limitNumber" to 0, "isLike" to 0, "goodsBrowseCount" to 0
    )

    init {
        val a = s.accounts
        // APP_STORE_HOT: the recommended (hot) goods
        s.route("/app/store/hot") { c ->
            a.user(c.token)
            mapOf("recommendList" to goods.filter { it.hot }.map { bean(it) }, "boutique" to emptyList<Any>(),
                "lowPrice" to emptyList<Any>(), "seckillGoods" to emptyList<Any>())
        }
        // STORE_TYPE_LIST: the categories, in the operator's order
        s.route("/app/store/type/list") { c ->
            a.user(c.token)
            types.map { t ->
                mapOf("parentTypeId" to t.id, "typeName" to t.name, "goodsSubject" to t.subject, "specialTypeName" to null,
                    "childTypes" to t.children.map { (id, name) -> mapOf("goodsTypeId" to id, "typeName" to name, "goodsSubject" to t.subject) })
            }
        }
        // STORE_LIST {page}: all goods, lowest price first, 20 a page
        s.route("/app/store/list") { c ->
            a.user(c.token)
            val page = goods.sortedBy { it.amount }.drop(((c.str("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * 20).take(20)
            mapOf("total" to goods.size, "list" to page.map { bean(it) })
        }
        // GOODS_DETAIL {goodsId}
        s.route("/app/goods/detail") { c ->
            a.user(c.token)
            bean(goods.find { it.id == c.str("goodsId") } ?: throw Fail(5317001, "商品已下架"))
        }
        // GOODS_PURCHASE {goodsId, applyCount, amountCount, currency, cnee, mobile, address, province/city/area Id and Name}:
        // the price of applyCount items is taken from the balance and their 乐豆 from the user's beans
        s.route("/app/goods/purchase") { c ->
            val user = a.user(c.token)
            val g = goods.find { it.id == c.str("goodsId") } ?: throw Fail(5317001, "商品已下架")
            val count = c.str("applyCount")?.toIntOrNull()?.takeIf { it > 0 } ?: throw Fail(BAD_REQUEST, "请选择购买数量")
            val money = s.api<MoneyApi>()
            val fen = g.amount * count
            val beans = g.currency * count
            if (user.balance < fen.toBigDecimal()) throw Fail(BAD_REQUEST, "零钱余额不足")
            if (user.currency < beans) throw Fail(5316002, "乐豆余额不足")
            money.moveBalance(user, -fen, 3, "商品购买")
            if (beans > 0) money.moveBeans(user, -beans, 2, "商品购买")
            val address = listOf("cnee", "mobile", "address", "provinceName", "cityName", "areaName").associateWith { c.str(it) }
            Order("O" + System.currentTimeMillis() + nextId++, user, g, count, fen, beans, address).also { orders += it }.let { mapOf("id" to it.id) }
        }
    }
}
