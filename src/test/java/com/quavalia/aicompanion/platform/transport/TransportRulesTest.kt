package com.quavalia.aicompanion.platform.transport

import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder
import com.quavalia.aicompanion.platform.business.model.transport.TransportPayment
import com.quavalia.aicompanion.platform.business.model.transport.TransportPaymentAction
import com.quavalia.aicompanion.platform.transport.impl.mqtt.TransportMqttMessageDecoder
import com.quavalia.aicompanion.platform.transport.impl.mqtt.TransportMqttMessageType
import com.quavalia.aicompanion.platform.transport.impl.state.TransportOrderStateMachine
import com.quavalia.aicompanion.platform.transport.impl.state.TransportPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the trip stages rest on: event codes to pages, payment decisions, and the MQTT payloads. */
class TransportRulesTest {

    @Test
    fun eventCodesAndOrderStatusesMapToStagePages() {
        val sm = TransportOrderStateMachine
        assertEquals(listOf(TransportPage.CALLING, TransportPage.CALLING, TransportPage.CALLING),
            listOf("100", "14", "1").map(sm::eventCodeToPage))
        assertEquals(TransportPage.PICKING, sm.eventCodeToPage("3"))
        assertEquals(TransportPage.ON_TRIP, sm.eventCodeToPage("4"))
        assertEquals(TransportPage.TRIP_END, sm.eventCodeToPage("6"))
        assertEquals(TransportPage.NONE, sm.eventCodeToPage(null))
        // The same code means another page as an order status.
        assertEquals(TransportPage.ON_TRIP, sm.orderStatusToPage("3"))
        assertEquals(TransportPage.PICKING, sm.orderStatusToPage("12"))
        assertTrue(sm.isPayPending("5"))
        assertFalse(sm.isPayPending("4"))
    }

    @Test
    fun paymentActionAndStatusDecideThePayFlow() {
        val sm = TransportOrderStateMachine
        val wx = TransportPaymentAction(type = "WX_REQUEST_PAYMENT", actionId = "a")
        val none = TransportPaymentAction(type = "NONE")
        // A WeChat supplementary action wins over a primary NONE.
        val supplementary = TransportOrder(paymentAction = none, payment = TransportPayment(latestPaymentAction = wx))
        assertEquals(wx, sm.resolvePaymentAction(supplementary))
        assertTrue(sm.needPrepay(supplementary))
        assertEquals(none, sm.resolvePaymentAction(TransportOrder(paymentAction = none)))
        assertFalse(sm.needPrepay(TransportOrder(paymentAction = none)))
        assertTrue(sm.isPaymentActionUnsupported(TransportOrder(paymentAction = TransportPaymentAction(type = "ALIPAY"))))
        assertTrue(sm.isPostPayOrder(null))
        assertFalse(sm.isPostPayOrder(TransportOrder(orderCreateStatus = "PREPAYING")))
        assertTrue(sm.isPaymentFinal(TransportOrder(payment = TransportPayment(paymentStatus = "SETTLED"))))
        assertFalse(sm.isPaymentFinal(TransportOrder(payment = TransportPayment(paymentStatus = "AVAILABLE"))))
        assertTrue(sm.needOrderPayment(TransportOrder(payment = TransportPayment(remainingPayFen = 1))))
        assertFalse(sm.needOrderPayment(null))
    }

    @Test
    fun mqttPayloadsDecodeOrAreDropped() {
        val event = TransportMqttMessageDecoder.decode(
            """{"messageType":"ORDER_EVENT","orderNo":"","eventCode":"","data":{"orderNo":"T1","eventCode":"4"}}""")!!
        assertEquals(TransportMqttMessageType.ORDER_EVENT, event.type)
        assertEquals("T1", event.orderNo)
        assertEquals("4", event.eventCode)

        val position = TransportMqttMessageDecoder.decode(
            """{"messageType":"ORDER_POSITION","orderNo":"T2","data":{"orderNo":"X","lat":1.0,"lng":2.0,
               "driver":{"latitude":39.9,"longitude":116.4},"eta":{"remainTime":120,"remainDistance":900},
               "routePoints":[{"lat":39.9,"lng":116.4},{"lat":39.91}]}}""")!!
        assertEquals("T2", position.orderNo)
        assertEquals(39.9, position.driverLocation!!.latitude, 0.0)
        assertEquals(120, position.etaSecond)
        assertEquals(900, position.remainDistanceMeter)
        assertEquals(1, position.routePoints.size)

        assertNull(TransportMqttMessageDecoder.decode("""{"messageType":"CHAT","orderNo":"T3"}"""))
        assertNull(TransportMqttMessageDecoder.decode("""{"messageType":"ORDER_EVENT"}"""))
        assertNull(TransportMqttMessageDecoder.decode("not json"))
    }
}
