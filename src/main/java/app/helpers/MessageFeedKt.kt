/*
 * Copies a Messages record into a Feed and picks a view type from its media: 5 with one video
 * candidate, 4 or 6 for one or several comma-separated images, and 3 for no media. Feature, poll
 * and sponsor count are filled in guarded blocks, so a bad value leaves a default instead of
 * failing the conversion.
 */
package app.helpers

import ir.melvono.baham.enums.CandidateType
import ir.melvono.baham.enums.FeedFeature
import ir.melvono.baham.model.Candidate
import ir.melvono.baham.model.Feed
import ir.melvono.baham.model.Messages

fun Messages.toFeed(): Feed{
            val feed = Feed()

            feed.id = MID.toString()
            feed.text = MText
            feed.ownerID = MOwnerID.toString()
            feed.ownerName = MOwnerName
            feed.ownerPic = MOwnerPic
            feed.time = MTime
            feed.likeCount = MLikeCount
            feed.commentCount = MCommentsCount
            feed.hasLiked = MyLike > 0
            feed.contentUri = contentUri
            feed.viewReport = viewCount
            if (MVideo != null && MVideo.length > 5) {
                feed.viewType = 5
                var candidate = Candidate()
                candidate.url = MVideo
                candidate.type = CandidateType.video
                feed.mediaList = arrayOf(candidate)
            } else if (medialist != null && medialist.length > 3) {
                // For "a.jpg, b.jpg" the split gives two entries, trimmed to a.jpg and b.jpg, and
                // viewType becomes 6; a single URL gives 4.
                val list = medialist.split(",")
                feed.mediaList = list.map {
                    var candidate = Candidate()
                    candidate.url = it.trim()
                    candidate.type = CandidateType.image
                    candidate
                }.toTypedArray()
                feed.viewType = if(list.size>1) 6 else 4
            } else {
                feed.viewType = 3
            }
            try {
                // feature is used as an ordinal; an index outside FeedFeature.values() throws and
                // is mapped to NONE.
                feed.feature = FeedFeature.values()[feature]
            } catch (e: Exception) {
                feed.feature = FeedFeature.NONE
            }
            try {
                extra_data?.let {
                    val exd =  Messages.getMessageExtraDataObject(it)
                    exd?.let {
                        feed.poll = exd.poll
                    }
                }
            }catch (e:Exception){}
            try{
                if (sponsers != null) feed.sponsorsCount = sponsers.size.toString()
            }catch (e:Exception){}
            feed.attrs = messageAttrObject
            return feed
        }
