/*
 * MultiFactorReply is UserReply under another name, with identical reply behaviour.
 */
package auth

typealias MultiFactorReply = UserReply
