/*
 * Hilt entry interface whose method fills the @Inject fields of SmsServerForegroundService.
 */
package com.elvitia.services;

public interface SmsServerForegroundService_GeneratedInjector {
  void injectSmsServerForegroundService(SmsServerForegroundService smsServerForegroundService);
}
