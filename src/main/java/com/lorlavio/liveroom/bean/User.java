package com.lorlavio.liveroom.bean;

/**
 * The user part of the room info; nothing reads its parts.
 */
public class User {
}
