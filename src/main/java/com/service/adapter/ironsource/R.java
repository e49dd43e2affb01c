package com.service.adapter.ironsource;

public final class R {
  private R() {
  }

}
