// Stand-in for the owner of a Google Tasks callback.
package app.tasks

interface TaskOwner
