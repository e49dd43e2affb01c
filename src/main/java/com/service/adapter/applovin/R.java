package com.service.adapter.applovin;

public final class R {
  private R() {
  }

}
