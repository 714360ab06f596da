/*
 * AuthUserReply is UserReply, replying the output list or the error list.
 */
package auth

typealias AuthUserReply = UserReply
