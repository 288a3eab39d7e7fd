package app.billing4
