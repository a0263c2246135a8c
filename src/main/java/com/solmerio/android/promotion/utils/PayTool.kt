/*
 * Requests a payment order from the user API on an IO context and reports the outcome on the main
 * thread through the onComp and onFail callbacks.
 */
package com.solmerio.android.promotion.utils

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.enums.PayType
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object PayTool : UserAPIViewModel() {


    /**
     * 创建一个订单
     *
     * @param productId 产品ID
     * @param payType   支付类型
     * @param onComp    成功
     * @param onFail    失败
     */
    fun createPayOrder(productId: String, payType: PayType, onFail: (String?) -> Unit = {},onComp: (associate: String, orderId: Int) -> Unit) {
        this.withIO({
            val params = JSONObject()
            params["productId"] = productId
            // The enum value itself goes into the JSON; how it is serialized is left to fastjson2.
            params["orderPayTypeEnum"] = payType

            val response = api.createPayOrder(params)

            this.withMain {
                if (response.isSuccess) {
                    //获取订单信息
                    val payOrderInfo: JSONObject? = response.data
                    // A successful response with null data calls neither callback.
                    if (payOrderInfo != null)
                        // tradeInfo is handed over as the associate string and orderId as an Int.
                        onComp(payOrderInfo.getString("tradeInfo"), payOrderInfo.getInteger("orderId"))
                } else {
                    onFail(response.message)
                }
            }
        }, {
            // Forwards the message of the Throwable passed to this second lambda to onFail.
            onFail(it.message)
        })
    }


}
