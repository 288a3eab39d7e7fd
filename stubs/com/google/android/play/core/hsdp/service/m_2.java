// Stand-in for com.google.android.play.core.hsdp.service.m_2 (Play Core HSDP client interface, not served).
package com.google.android.play.core.hsdp.service;

public interface m_2 {
}
