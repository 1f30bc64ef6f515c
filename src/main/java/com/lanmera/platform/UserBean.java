package com.lanmera.platform;

/**
 * The Reyun user held by ReyunManager; nothing reads its fields yet.
 */
public class UserBean {
}
