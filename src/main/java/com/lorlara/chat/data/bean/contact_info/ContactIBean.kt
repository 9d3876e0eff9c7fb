/*
 * Holds a contact's image URI, name and phone as data binding properties. Each setter stores the
 * new value and then calls notifyPropertyChanged with that property's id, so bound views refresh.
 * Values given to the constructor do not notify.
 */
package com.lorlara.chat.data.bean.contact_info

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

class ContactIBean(
        imgUri: String?,
        contactName: String?,
        contactPhone: String?
): BaseObservable() {
    // Field ids below are the generated data binding BR ids
    @get:Bindable
    var imgUri: String? = imgUri
        set(value) {
            field = value
            // The notification comes after the assignment, so listeners read the updated value.
            notifyPropertyChanged(4)
        }

    @get:Bindable
    var contactName: String? = contactName
        set(value) {
            field = value
            notifyPropertyChanged(2)
        }

    @get:Bindable
    var contactPhone: String? = contactPhone
        set(value) {
            field = value
            notifyPropertyChanged(3)
        }
}
