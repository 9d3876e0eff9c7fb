/*
 * Wraps a mutable list of Contact objects so it can travel as one event.
 */
package com.lorlara.chat.data.bean.contact

class ContactsSearchDataEvent(val contacts: MutableList<Contact>)
