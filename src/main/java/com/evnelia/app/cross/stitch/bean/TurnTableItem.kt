package com.evnelia.app.cross.stitch.bean

import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.kotlin.Item

/**
 * A wheel prize kind: the item it pays, what one unit is worth in coins (the store prices), its
 * slice icon and the reward dialog's text.
 */
enum class TurnTableItem(
    val tag: String,
    val item: Item,
    val unitValue: Int,
    val drawableId: Int,
    val rewardText: Int,
    val rewardTextColor: Int
) {
    COINS_1("coins_1", Item.COIN, 1, R.drawable.coinsstore_img_coins2, R.string.share_add_coins, R.color.spin_reward_coins),
    COINS_2("coins_2", Item.COIN, 1, R.drawable.coinsstore_img_coins3, R.string.share_add_coins, R.color.spin_reward_coins),
    COINS_3("coins_3", Item.COIN, 1, R.drawable.coinsstore_img_coins4, R.string.share_add_coins, R.color.spin_reward_coins),
    IMPORT("import", Item.IMPORT, 500, R.drawable.luckyspin_ic_item_import, R.string.spin_reward_import, R.color.spin_reward_item),
    UNPICK("unpick", Item.REVISE, 1, R.drawable.luckyspin_ic_item_unpick, R.string.spin_reward_unpick, R.color.spin_reward_item),
    PROTECT("protect", Item.SHIELD, 50, R.drawable.luckyspin_ic_item_protect, R.string.spin_reward_protect, R.color.spin_reward_item),
    BOMB("bomb", Item.BOMB, 50, R.drawable.luckyspin_ic_item_bomb, R.string.spin_reward_bomb, R.color.spin_reward_item),
    BUCKET("bucket", Item.BUCKET, 50, R.drawable.luckyspin_ic_item_bucket, R.string.spin_reward_bucket, R.color.spin_reward_item);

    val lottieFile: String
        get() = "lottie/spin_reward.json"
    val lottieFolder: String
        get() = "lottie/images"

    companion object {
        private val sliceColors = intArrayOf(-0x1a8c, -0x3a9a01)

        /**
         * Numbers the slices in wheel order and alternates their colours.
         */
        @JvmStatic
        fun computeItemInfo(items: List<SpinItem>, winning: Int) {
            items.forEachIndexed { i, it ->
                it.tempIndex = i
                it.color = sliceColors[i % sliceColors.size]
            }
        }

        /**
         * The cheaper a prize against the slot value (plus any bonus pool), the likelier it is;
         * every weight stays at least 1, so the sum is always positive.
         */
        @JvmStatic
        fun computeWeight(items: List<SpinItem>, winning: Int, winnerPool: Int) {
            val budget = winning + winnerPool
            items.forEach {
                val value = it.count * it.unit.unitValue
                it.weight = Math.max(1, budget * 100 / Math.max(1, value))
            }
        }
    }
}
