package entity

/** A user row as the story and comment lists receive it from the server. */
interface UserInfo
