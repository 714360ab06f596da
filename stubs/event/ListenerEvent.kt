// Stand-in name for Media3 ListenerSet.Event.
package event

typealias ListenerEvent = eventing.ListenerList.Event<Any?>
