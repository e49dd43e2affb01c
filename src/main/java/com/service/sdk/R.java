package com.service.sdk;

public final class R {
  private R() {
  }

}
