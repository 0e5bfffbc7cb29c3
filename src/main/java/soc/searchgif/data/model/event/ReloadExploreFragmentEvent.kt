/*
 * Event with no fields, so only its type can tell it apart.
 */
package soc.searchgif.data.model.event

class ReloadExploreFragmentEvent
