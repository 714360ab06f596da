/*
 * AuthResultReply is UserReply, so a value goes at index 0 before replying.
 */
package auth

typealias AuthResultReply = UserReply
