package com.service.adapter.startapp;

public final class R {
  private R() {
  }

}
