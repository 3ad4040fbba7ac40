package repository

import app.api.TextHolder
import ir.melvono.baham.model.LikerList
import model.LoadResult

/** A fetcher's reply as a load result: checked marks a failure whose text is the message. */
internal fun TextHolder.toLoadResult(): LoadResult =
    if (isChecked) LoadResult.Error(Exception(text))
    else LoadResult.Success((value as List<*>?).orEmpty().filterIsInstance<LikerList>())
