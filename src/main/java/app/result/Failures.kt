/*
 * Failures names ResultFactory, the builder of failure outcomes.
 */
package app.result

typealias Failures = results.ResultFactory
