// Stand-in for the jsc statistics library's two-sample t-test, which no package registry serves;
// it hands the work to commons-math3.
package jsc.independentsamples;

import org.apache.commons.math3.stat.inference.TTest;

public class TwoSampleTtest {
	private final double p;

	/** Fewer than 2 values in either sample throw IllegalArgumentException. */
	public TwoSampleTtest(double[] a, double[] b) {
		p = new TTest().tTest(a, b);
	}

	/** The two-sided p-value. */
	public double getSP() {
		return p;
	}
}
