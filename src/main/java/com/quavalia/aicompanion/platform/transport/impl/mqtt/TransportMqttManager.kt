/*
 * Keeps one shared MQTT-over-WebSocket connection alive while at least one caller holds it, and
 * fans decoded messages out to collectors. Callers pair acquire with release around use, and
 * connect fails unless a holder exists. Connect takes the session from the repository, builds and
 * stores the client, authenticates, then subscribes to the session topic. Each decoded message
 * updates a per-order cache of the latest event or position and is then offered to messageFlow.
 * When release drops the holder count to zero, the stored client is taken and disconnected.
 */
package com.quavalia.aicompanion.platform.transport.impl.mqtt

import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.TransportMqttSession
import com.quavalia.aicompanion.platform.core.common.result.Result
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.future.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TransportMqttManager(
    private val repository: TransportRepository
) {

    /**
     * There is no replay, and tryEmit never suspends: if 64 messages are already waiting for slow
     * collectors, the new message is dropped from the flow, though the cache is still updated.
     */
    private val messages = MutableSharedFlow<TransportMqttMessage>(extraBufferCapacity = 64)
    /**
     * Keyed by order number, and each message replaces the previous one for that order; no method
     * here removes entries.
     */
    private val latestPositions = ConcurrentHashMap<String, TransportMqttMessage>()
    private val latestEvents = ConcurrentHashMap<String, TransportMqttMessage>()
    private val client = AtomicReference<Mqtt3AsyncClient?>(null)
    private val users = AtomicInteger(0)
    /**
     * Serializes connect so that two concurrent callers cannot build two clients; the second
     * caller finds the first one connected.
     */
    private val connectLock = Mutex()
    /**
     * Guards the holder count and the client slot together, so that release can read the count and
     * take the client as one step.
     */
    private val lifecycleLock = Any()

    val messageFlow: SharedFlow<TransportMqttMessage> = messages

    fun acquire() {
        synchronized(lifecycleLock) {
            users.incrementAndGet()
        }
    }

    suspend fun connect(): Result<Unit> {
        if (!hasUsers()) {
            return Result.Error("实时连接无使用者")
        }

        // The holder check is repeated inside the mutex because a release may have run while this
        // caller waited.
        return connectLock.withLock {
            if (!hasUsers()) {
                return@withLock Result.Error("实时连接无使用者")
            }
            if (isConnected()) {
                return@withLock Result.Success(Unit)
            }

            when (val result = repository.getMqttSession()) {
                is Result.Error -> result
                Result.Loading -> Result.Error("MQTT 会话加载中")
                is Result.Success -> connect(result.data)
            }
        }
    }

    private suspend fun connect(session: TransportMqttSession): Result<Unit> {
        if (session.host.isBlank() || session.port <= 0 || session.clientId.isBlank() || session.topic.isBlank()) {
            return Result.Error("MQTT 会话信息不完整")
        }
        if (isConnected()) {
            return Result.Success(Unit)
        }

        // Disconnects any stored client that is not connected before a replacement is built.
        takeClient()?.disconnect()
        var newClient: Mqtt3AsyncClient? = null
        return try {
            var builder = MqttClient.builder()
                .useMqttVersion3()
                .identifier(session.clientId)
                .serverHost(session.host)
                .serverPort(session.port)
                .webSocketConfig()
                .serverPath(session.path)
                .applyWebSocketConfig()
                .automaticReconnectWithDefaultConfig()

            // Only a protocol of "wss" in any letter case turns on TLS; any other value connects
            // without it.
            if (session.protocol.equals("wss", ignoreCase = true)) {
                builder = builder.sslWithDefaultConfig()
            }

            val createdClient = builder.buildAsync()
            newClient = createdClient
            // The client is stored before the handshake, so a release during the awaits below can
            // take and disconnect it.
            client.set(createdClient)

            createdClient.connectWith()
                .simpleAuth()
                .username(session.username)
                .password(session.token.toByteArray(Charsets.UTF_8))
                .applySimpleAuth()
                .send()
                .await()

            createdClient.subscribeWith()
                .topicFilter(session.topic)
                .callback { publish ->
                    TransportMqttMessageDecoder.decode(
                        publish.payloadAsBytes.toString(Charsets.UTF_8)
                    )?.let(::publishMessage)
                }
                .send()
                .await()

            // The holder count may have reached zero during the awaits; compareAndSet clears the
            // slot only if it still holds this client.
            if (!hasUsers()) {
                client.compareAndSet(createdClient, null)
                createdClient.disconnect()
                return Result.Error("实时连接无使用者")
            }

            Result.Success(Unit)
        } catch (throwable: Exception) {
            // Clears the slot only if it still holds the client that failed, so a client stored by
            // someone else is left alone.
            newClient?.let {
                client.compareAndSet(it, null)
                it.disconnect()
            }
            Result.Error("实时连接失败，请稍后重试", throwable)
        }
    }

    fun release() {
        val clientToDisconnect = synchronized(lifecycleLock) {
            // An extra release at zero gives -1, which is clamped and written back as 0.
            val next = users.decrementAndGet().coerceAtLeast(0)
            users.set(next)
            if (next == 0) {
                client.getAndSet(null)
            } else {
                null
            }
        }
        // Disconnects outside the lock.
        clientToDisconnect?.disconnect()
    }

    fun getLatestOrderPosition(orderNo: String): TransportMqttMessage? {
        return latestPositions[orderNo]
    }

    fun getLatestOrderEvent(orderNo: String): TransportMqttMessage? {
        return latestEvents[orderNo]
    }

    private fun publishMessage(message: TransportMqttMessage) {
        when (message.type) {
            TransportMqttMessageType.ORDER_EVENT -> latestEvents[message.orderNo] = message
            TransportMqttMessageType.ORDER_POSITION -> latestPositions[message.orderNo] = message
            // Messages of unknown type are neither cached nor emitted.
            TransportMqttMessageType.UNKNOWN -> return
        }
        messages.tryEmit(message)
    }

    private fun hasUsers(): Boolean {
        return synchronized(lifecycleLock) {
            users.get() > 0
        }
    }

    private fun isConnected(): Boolean {
        return synchronized(lifecycleLock) {
            val currentClient = client.get()
            currentClient?.state?.isConnected == true
        }
    }

    private fun takeClient(): Mqtt3AsyncClient? {
        return synchronized(lifecycleLock) {
            client.getAndSet(null)
        }
    }
}
