package com.lorlavio.liveroom.socket.entity

/**
 * One signalling server: "main" or a backup node's name, and its address.
 */
data class SocketEndpoint(val name: String, val endpoint: String)
