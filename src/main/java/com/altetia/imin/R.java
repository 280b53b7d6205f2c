package com.altetia.imin;

public final class R {
  private R() {}
}
