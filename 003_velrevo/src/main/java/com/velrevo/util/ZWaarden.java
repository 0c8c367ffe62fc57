package com.velrevo.util;

class ZWaarden
{
  // z-values of the standard normal distribution for p = 0.50 .. 0.99 in steps of 0.01
  final double[] z=
      {
      0.0,0.02507,0.05015,0.07527, 0.10043, 0.12566,
      0.15097, 0.17637, 0.20189, 0.22754, 0.25335,
      0.27932, 0.30548, 0.33185, 0.35846, 0.38532, 0.41246, 0.43991, 0.4677,
      0.49585, 0.5244, 0.55338, 0.58284, 0.61281, 0.64335, 0.67449, 0.7063,
      0.73885, 0.77219, 0.80642, 0.84162, 0.8779, 0.91537, 0.95417, 0.99446,
      1.03643, 1.08032, 1.12639, 1.17499, 1.22653, 1.28155, 1.34076, 1.40507,
      1.47579, 1.55477, 1.64485, 1.75069, 1.88079, 2.05375, 2.32635};

  /**
   * The name holds 1/sqrt(2*pi); ChanceDensity multiplies by it, giving the standard normal density.
   */
  static double Normal = 1 / Math.sqrt(2 * Math.PI);

  public ZWaarden(){}
  double ChanceDensity(double x) {
    return Normal * Math.exp(-x* x/2);
  }
  // linear interpolation between the two neighbouring table entries
  double InterPol(double p) {
    // hk is the table index at or below p, e.g. p = 0.537 gives hk = 3 and ui = 4, with boven 0.53
    // and onder 0.54.
    int hk = (int) ((p - .5) * 100);
    int ui = hk + 1;
    double boven = (double)((int)((p * 100))) / 100 ;
    double onder = boven + .01;
    return z[hk] * (p - onder) / (boven - onder) +
        z[ui] * (p - boven) / (onder - boven);
  }
  double inversnormal(double p) {
    double q;
    if (p < .5) {
      q = 1 - p;
    } else {
      q = p;
    }
    // Input is folded to the upper half and clamped to 0.01..0.99, so results never exceed about
    // 2.326 in magnitude.
    if (q < .01) {
      q = .01;
    }
    if (q > .99) {
      q = .99;
    }
    double z1;
    // Exact hundredths read the table directly; this float test can misjudge values like 0.57
    // whose product is not exact.
    if ( (q * 100) != (int) (q * 100)) {
      z1 = InterPol(q);
    } else {
      z1 = z[ (int) ( (q - .5) * 100)];
    }
    if (p < .5) {
      z1 = - z1;
    }
    return z1;
  }
  // percentile of the score, searched in steps of 0.1
  int percentiel(double score,double mean,double sd)
  {
      int h=0;
      double z1=(score-mean)/sd;
      double z2=-100;
      // Steps p by 0.001 until its z passes the score's z; h/10 gives the percentile 0..100, e.g.
      // a z of 0 stops at h = 501, giving 50.
      while(z1 >= z2 && h < 1000)
      {
          h++;
         z2=inversnormal((double)h/1000);
      }
      return (int)((double)h/10);
  }
  double z(double score, double mean, double sd)
  {
      return ( score - mean ) / sd;
  }


}
