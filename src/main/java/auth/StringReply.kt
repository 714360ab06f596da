/*
 * StringReply is UserReply; its string result is inserted at index 0.
 */
package auth

typealias StringReply = UserReply
