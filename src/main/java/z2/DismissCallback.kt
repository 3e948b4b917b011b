package z2

interface DismissCallback {
    /**
     * @param savedInstanceState 为true表示界面保存了状态（随后会重建）
     */
    fun onDismiss(savedInstanceState: Boolean)
}
