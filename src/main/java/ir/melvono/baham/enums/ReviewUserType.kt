/*
 * Five review targets: Name, Username, Bio, Job and Education, with no fields.
 */
package ir.melvono.baham.enums

enum class ReviewUserType {
    Name, Username, Bio, Job, Education
}
