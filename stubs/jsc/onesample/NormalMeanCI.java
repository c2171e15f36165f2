// Stand-in for the jsc statistics library's confidence interval of a normal mean, which no
// package registry serves; the t quantile comes from commons-math3.
package jsc.onesample;

import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

public class NormalMeanCI {
	private final double mean;
	private final double sd;
	private final double halfWidth;

	/** Mean +- t(n-1) quantile * sd / sqrt(n); fewer than 2 values throw IllegalArgumentException. */
	public NormalMeanCI(double[] x, double confidence) {
		if (x.length < 2) {
			throw new IllegalArgumentException("Less than 2 data values");
		}
		SummaryStatistics s = new SummaryStatistics();
		for (double v : x) {
			s.addValue(v);
		}
		mean = s.getMean();
		sd = s.getStandardDeviation();
		double t = new TDistribution(null, x.length - 1).inverseCumulativeProbability((1 + confidence) / 2);
		halfWidth = t * sd / Math.sqrt(x.length);
	}

	public double getMean() {
		return mean;
	}

	public double getLowerLimit() {
		return mean - halfWidth;
	}

	public double getUpperLimit() {
		return mean + halfWidth;
	}

	public double getSd() {
		return sd;
	}
}
