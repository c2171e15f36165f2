// Stand-in for the jsc statistics library's Hypergeometric distribution, which no package
// registry serves; it hands the work to commons-math3.
package jsc.distributions;

import org.apache.commons.math3.distribution.HypergeometricDistribution;

public class Hypergeometric {
	private final HypergeometricDistribution dist;

	/**
	 * n: sample size, N: population size, M: marked items in the population. Bad parameters
	 * throw IllegalArgumentException.
	 */
	public Hypergeometric(long n, long N, long M) {
		dist = new HypergeometricDistribution(null, (int) N, (int) M, (int) n);
	}

	/** P(X <= x). */
	public double cdf(double x) {
		return dist.cumulativeProbability((int) Math.floor(x));
	}
}
