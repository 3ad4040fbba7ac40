/*
 * Sorts delete-account reasons by id in descending order by passing right before left to
 * compareValues, so ids 2, 9, 5 become 9, 5, 2.
 */
package deleteaccount

import ir.melvono.baham.model.DeleteAccountReason

class ReasonIdComparator : Comparator<DeleteAccountReason> {
    override fun compare(left: DeleteAccountReason, right: DeleteAccountReason): Int {
        return compareValues(right.id, left.id)
    }
}
