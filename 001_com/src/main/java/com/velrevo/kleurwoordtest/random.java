/*
 * Produces a repeatable sequence of 500 colour indices 0 to 3 with no two equal neighbours, built
 * from a constant seed and replayed cyclically by nextGetal.
 */
package com.velrevo.kleurwoordtest;

import java.util.Random;

class random extends Random {
  int vorige = 0;
  int rand[] = new int[500];
  int index = 0;

  random() {
    super(12345);

    for (int i = 0; i < 500; i++) {
      rand[i] = nextint();
    }
  }

  int nextGetal() {
    if (index == 500) index = 0;

    return rand[index++];
  }

  int nextint() {
    int hulp, x;

    do {
      hulp = next(31);

      if ((hulp - (x = hulp % 4) + 3) >= 0) if (x != vorige) break;
    }
    while (true);

    vorige = x;

    return x;
  }
}
