/*
 * Field-less event whose type alone is the signal, with no data attached.
 */
package com.renvozo.skin.patient.data.event;

public class FindEvent {

    public FindEvent() {
    }

}
